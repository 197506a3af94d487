/*
 * Round-trips CacheObject subclasses through FieldSerializer.writeFields, then reads the same
 * bytes back with both readers: FileDataStream over a file and StreamDataReader over an in-memory
 * stream. The values cover a null string, non-ASCII text, every primitive kind, an enum, a byte
 * array, a nested Location and TypedField lists of strings and Locations. Further tests check that
 * a char field makes writing fail with IOException, and that each reader rejects a negative length
 * or one running past the data. The file reader also returns null for a string over 10 MB.
 */
package com.cyrelix.adlivo.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrelix.adlivo.io.FileDataStream;
import com.cyrelix.adlivo.io.StreamDataReader;
import com.jm.co.shallwead.sdk.core.CacheObject;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.models.Location;
import com.jm.co.shallwead.sdk.types.AdFormat;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FieldSerializerTest {
    /**
     * Holds one instance field of each supported kind, set to defaults that the round-trip test
     * overwrites.
     */
    public static class AllTypes extends CacheObject {
        public String text = "";
        public String none = "";
        public double d;
        public float f;
        public long l;
        public int i;
        public short s;
        public byte b;
        public boolean flag;
        public AdFormat format = AdFormat.Full;
        public byte[] bytes = new byte[0];
        public Location place = new Location();
        public TypedField<String> words = new TypedField<String>(String.class);
        public TypedField<Location> places = new TypedField<Location>(Location.class);
        public static int notWritten = 7;
    }

    /**
     * A char field, a kind the serializer refuses.
     */
    public static class WithChar extends CacheObject {
        public char c = 'x';
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyFieldTypeReadsBackFromFileAndStream() throws Exception {
        AllTypes out = new AllTypes();
        out.text = "한글 text";
        out.none = null;
        // The long needs more than 32 bits (2^40), the short is outside the byte range and the
        // byte is negative, so each width is checked.
        out.d = 1.5; out.f = 2.5f; out.l = 1L << 40; out.i = -3; out.s = 300; out.b = -8; out.flag = true;
        out.format = AdFormat.HTMLBanner;
        out.bytes = new byte[] { 1, 2, 3 };
        out.place.mKnowLocation = true;
        out.place.mLatitude = 37.5;
        out.words.add("a");
        // An empty string in the list must come back as "" and not as null.
        out.words.add("");
        Location far = new Location();
        far.mLongtitude = 127.0;
        out.places.add(far);

        File file = tmp.newFile();
        // The stream is closed before being reopened read-only.
        FileDataStream w = new FileDataStream(file, "rw");
        new FieldSerializer().writeFields(out, w);
        w.close();

        FileDataStream r = new FileDataStream(file, "r");
        AllTypes fromFile = (AllTypes) r.readObject(AllTypes.class);
        r.close();
        // The file's bytes are read again through the stream reader, so both readers must agree on
        // one format.
        AllTypes fromStream = (AllTypes) new StreamDataReader(new ByteArrayInputStream(Files.readAllBytes(file.toPath()))).readObject(AllTypes.class);

        for (AllTypes in : new AllTypes[] { fromFile, fromStream }) {
            assertEquals("한글 text", in.text);
            assertNull(in.none);
            assertEquals(1.5, in.d, 0);
            assertEquals(2.5f, in.f, 0);
            assertEquals(1L << 40, in.l);
            assertEquals(-3, in.i);
            assertEquals(300, in.s);
            assertEquals(-8, in.b);
            assertTrue(in.flag);
            assertEquals(AdFormat.HTMLBanner, in.format);
            assertArrayEquals(new byte[] { 1, 2, 3 }, in.bytes);
            assertTrue(in.place.mKnowLocation);
            assertEquals(37.5, in.place.mLatitude, 0);
            assertEquals(2, in.words.size());
            assertEquals("", in.words.get(1));
            assertEquals(127.0, in.places.get(0).mLongtitude, 0);
        }
    }

    @Test
    public void unsupportedFieldTypeIsRefused() throws Exception {
        FileDataStream w = new FileDataStream(tmp.newFile(), "rw");
        try {
            new FieldSerializer().writeFields(new WithChar(), w);
            fail();
        } catch (IOException expected) {
        } finally {
            w.close();
        }
    }

    /** Each value is an int length followed by what the reader then meets. */
    private File lengths(int... values) throws IOException {
        File file = tmp.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (int v : values) out.writeInt(v);
        }
        return file;
    }

    @Test
    public void fileReaderChecksLengths() throws Exception {
        // The lengths are −1, 100 and 11 × 1024 × 1024 = 11,534,336. The 100-byte array finds only
        // 4 bytes left.
        FileDataStream r = new FileDataStream(lengths(-1, 100, 11 * 1024 * 1024), "r");
        try {
            r.readByteArray();
            fail("negative array length");
        } catch (IOException expected) {
            // A negative array length fails with a message containing "minus".
            assertTrue(expected.getMessage().contains("minus"));
        }
        try {
            r.readByteArray();
            fail("array longer than the file");
        } catch (EOFException expected) {
        }
        // The failed reads leave the position uncertain, so the file seeks to the third int at
        // offset 8.
        r.file.seek(8);
        // 11,534,336 is over the 10 MB limit, so the string reads as null instead of throwing.
        assertNull(r.readString()); // over 10 MB
        r.close();
    }

    @Test
    public void streamReaderChecksLengths() throws Exception {
        // −1 reads as a null string, −2 fails, and 8 announces an array with only 4 bytes left.
        byte[] data = Files.readAllBytes(lengths(-1, -2, 8, 0).toPath());
        StreamDataReader r = new StreamDataReader(new ByteArrayInputStream(data));
        assertNull(r.readString());
        try {
            r.readString();
            fail("length below -1");
        } catch (IOException expected) {
        }
        try {
            r.readByteArray(); // 8 bytes announced, 4 left
            fail("cut-off array");
        } catch (EOFException expected) {
        }
        try {
            // A fresh reader, since the array check needs a negative length as the first int.
            new StreamDataReader(new ByteArrayInputStream(Files.readAllBytes(lengths(-5).toPath()))).readByteArray();
            fail("negative array length");
        } catch (IOException expected) {
        }
    }
}
