// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: the base of the raw
// video views.
package us.zoom.internal.videoio;

public interface BaseZoomRawDataView {
}
