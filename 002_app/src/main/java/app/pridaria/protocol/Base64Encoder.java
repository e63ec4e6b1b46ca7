/*
 * Encodes bytes as standard Base64 text returned in a byte array, using the 64-character alphabet
 * A-Z, a-z, 0-9, + and /, with '=' padding. encode reads the input in groups of three bytes,
 * splits each group's 24 bits into four 6-bit alphabet indices, and then overwrites the trailing
 * characters with '=' when the input length is not a multiple of three.
 */
package app.pridaria.protocol;

public final class Base64Encoder {
    private static final byte[] alphabet =
            {
                    (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
                    (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J',
                    (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
                    (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
                    (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y',
                    (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
                    (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
                    (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
                    (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
                    (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
                    (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
                    (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
                    (byte)'8', (byte)'9', (byte)'+', (byte)'/',
            };

    public static byte[] encode(byte[] data)
    {
        int b1;
        int b2;
        int b3;
        int c1;
        int c2;
        int c3;
        int c4;

        // Both branches yield data.length, and a null array throws NullPointerException here.
        int count = data.length < data.length ? data.length : data.length;
        // l is the group count rounded up, and the output holds 4 * l bytes: 5 input bytes give l
        // = 2 and 8 characters, while empty input gives an empty array.
        int l = count % 3 == 0 ? count / 3 : count / 3 + 1;
        byte[] out = new byte[ ( 3 * l / 3 ) << 2 ];

        int inOffset = 0, outOffset = 0;

        while (inOffset < 3 * l) {
            b1 = (data[inOffset++]) & 0xff;
            // Positions past the end are read as zero, so the final partial group can still be
            // split into four indices.
            b2 = (inOffset >= count) ? 0 : (data[inOffset]) & 0xff;
            b3 = (++inOffset >= count) ? 0 : data[inOffset] & 0xff;
            ++inOffset;

            c1 = b1 >> 2;
            c2 = ((b1 & 0x03) << 4) | (b2 >> 4);
            c3 = ((b2 & 0x0f) << 2) | (b3 >> 6);
            c4 = b3 & 0x3f;

            out[outOffset++] = alphabet[c1];
            out[outOffset++] = alphabet[c2];
            out[outOffset++] = alphabet[c3];
            out[outOffset++] = alphabet[c4];
        }

        // With 4 bytes, count % 3 is 1, so both of the last two characters become '='; with 5
        // bytes it is 2, and only the last one does.
        if (count % 3 == 1)
        {
            // replace byte three and four with the fill character

            out[outOffset - 2] = (byte)'=';
        }

        if (count % 3 > 0)
        {
            // replace byte four with the fill character

            out[outOffset - 1] = (byte)'=';
        }
        return out;
    }
}
