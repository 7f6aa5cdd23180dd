/*
 * Checks that entries written under integer keys are found again in order, with a nested run read
 * back through an indented writer.
 */
package parcel.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {

    @Test
    public void keyedEntriesAreFoundAgainAndNestedEntriesGetAnIndentedWriter() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.openEntry(1);
        parcel.writeInt(100);
        writer.openEntry(2);
        ParcelWriter inner = new ParcelWriter(parcel);
        inner.openEntry(7);
        parcel.writeString("seven");
        // closeEntry ends the nested run, so on reading, hasKey returns false at that end and the
        // outer reader then continues with key 3.
        inner.closeEntry();
        writer.openEntry(3);
        parcel.writeInt(300);
        writer.closeEntry();

        // Rewinding to position 0 lets a new writer on the same parcel read back what was written.
        parcel.setDataPosition(0);
        ParcelWriter reader = new ParcelWriter(parcel);
        assertTrue(reader.hasKey(1));
        assertEquals(100, parcel.readInt());
        assertTrue(reader.hasKey(2));
        ParcelWriter nested = (ParcelWriter) reader.indentedWriter();
        assertEquals("  ", nested.indent);
        assertTrue(nested.hasKey(7));
        assertEquals("seven", parcel.readString());
        assertFalse(nested.hasKey(8));

        assertTrue(reader.hasKey(3));
        assertEquals(300, parcel.readInt());
        // After the outer closeEntry no key follows, so hasKey(4) is false.
        assertFalse(reader.hasKey(4));
        parcel.recycle();
    }
}
