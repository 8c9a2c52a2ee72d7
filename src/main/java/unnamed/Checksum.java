/*
 * Computes PNG's CRC-32 with a 256-entry table that the static block fills once, when the class
 * loads.
 */
package unnamed;

/**
 * The CRC-32 of PNG chunks (polynomial 0xEDB88320).
 */
public final class Checksum
{
    private static int[] table = new int[256];

    public static int crc (byte[] data, int offset, int length)
    {
        int c = 0xFFFFFFFF;
        for (int i = offset; i < offset + length; i++)
            c = table[(c ^ data[i]) & 0xFF] ^ (c >>> 8);
        // Starting at all ones and inverting the end value is part of standard CRC-32.
        return ~c;
    }

    static
    {
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 0; k < 8; k++)
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            table[n] = c;
        }
    }
}
