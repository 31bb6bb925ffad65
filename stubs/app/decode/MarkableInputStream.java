package app.decode;

/**
 * Stand-in for Glide's RecyclableBufferedInputStream: the mark limit and buffer that
 * DataHolder.onObtainBounds (Downsampler's DecodeCallbacks) resets.
 */
public class MarkableInputStream {
    public int markLimit;
    public byte[] buffer = new byte[0];
}
