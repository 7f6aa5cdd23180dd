/*
 * Writes keyed, length-prefixed entries into an Android Parcel and scans them back by key.
 * openEntry and closeEntry lay out each entry as a size int, a key int and a payload, patching the
 * size once the payload is written. hasKey walks those headers forward from a cursor between
 * startOffset and endOffset. indentedWriter creates a nested writer over the same Parcel that
 * shares the reflection maps.
 */
package parcel.codec;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelWriter extends BaseParcelWriter {
    public final Parcel parcel;
    public final SparseIntArray entryOffsets = new SparseIntArray();
    public final int startOffset;
    public final int endOffset;
    public final String indent;
    /**
     * Key of the entry whose size is still the placeholder; -1 means no entry has been opened.
     */
    public int openKey = -1;

    public int cursor = 0;
    /**
     * Key read most recently by hasKey; it starts at -1, before any header has been scanned.
     */
    public int currentKey = -1;

    public ParcelWriter(Parcel parcel) {
        // Covers the Parcel from its current position up to its current data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    public ParcelWriter(Parcel parcel, int startOffset, int endOffset, String indent,
                 ArrayMap<String, Method> getterMethods,
                 ArrayMap<String, Method> setterMethods,
                 ArrayMap<String, Class> creatorClasses) {
        super(getterMethods, setterMethods, creatorClasses);
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.cursor = startOffset;
        this.indent = indent;
    }

    // Each entry is written as [size placeholder][key]; the size is patched in closeEntry().
    @Override
    public void openEntry(int key) {
        // Patches the previous entry's size before starting a new one, so entries are written
        // strictly one after another.
        closeEntry();
        openKey = key;
        entryOffsets.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    @Override
    public void closeEntry() {
        if (openKey >= 0) {
            int offset = entryOffsets.get(openKey);
            int next = parcel.dataPosition();

            parcel.setDataPosition(offset);
            // The size spans header and payload: an entry opened at offset 100 with a 12-byte
            // payload ends at 120, so 20 is stored.
            parcel.writeInt(next - offset);
            parcel.setDataPosition(next);
        }
    }

    // Scans forward through [size][key] entries; keys are compared by their decimal strings.
    @Override
    public boolean hasKey(int key) {
        while (cursor < endOffset) {
            if (currentKey == key) {
                return true;
            }
            // Lexical comparison: with key 10 and currentKey 9, "9" sorts after "10", so the scan
            // stops and returns false. The initial -1 sorts before any digit and never stops it.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            parcel.setDataPosition(cursor);
            int size = parcel.readInt();
            currentKey = parcel.readInt();
            // The stored size includes the 8-byte header, so the cursor lands on the next entry's
            // size int.
            cursor += size;
        }
        return currentKey == key;
    }

    @Override
    public BaseParcelWriter indentedWriter() {
        // The nested range starts at the current data position and ends at endOffset if nothing
        // has been scanned yet, otherwise at the cursor.
        return new ParcelWriter(parcel, parcel.dataPosition(), cursor == startOffset ? endOffset
                : cursor, indent + "  ", getterMethods, setterMethods, creatorClasses);
    }
}
