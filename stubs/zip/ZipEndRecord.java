package zip;

/**
 * Stand-in for the zip end-of-central-directory record that SystemUtils.findZipEndRecord fills
 * (Tinker/Walle channel reading).
 */
public class ZipEndRecord {
    public long centralDirectorySize;
    public long centralDirectoryOffset;
}
