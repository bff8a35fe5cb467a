// Stand-in for rxhttp.wrapper.entity.Progress of the RxHttp library (com.github.liujingxing.rxhttp), which no
// registry serves: the progress of one upload or download, as the callers read it.
package rxhttp.wrapper.entity;

public class Progress {

    private final int progress;

    public Progress(long currentSize, long totalSize) {
        this.progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
    }

    /**
     * Percent done, 0..100 (0 while the total size is unknown).
     */
    public int getProgress() {
        return progress;
    }
}
