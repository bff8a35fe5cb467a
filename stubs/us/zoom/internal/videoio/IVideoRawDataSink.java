// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: a view that takes the
// raw video of a meeting.
package us.zoom.internal.videoio;

public interface IVideoRawDataSink {
}
