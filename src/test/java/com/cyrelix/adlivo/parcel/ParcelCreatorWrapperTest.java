/*
 * Checks that the two Parcelable creator wrappers pass each call on to a ParcelFactory, with the
 * Factory here reading a string and recording the loader it receives. The loader-aware wrapper
 * forwards its loader, or null from its one-argument overload. The plain wrapper always passes
 * null, and both delegate newArray.
 */
package com.cyrelix.adlivo.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorWrapperTest {
    /** Reads a string from the parcel and remembers the loader it was given. */
    static class Factory implements ParcelFactory {
        /**
         * Starts non-null so that a later null shows the wrapper really passed null.
         */
        ClassLoader loader = ClassLoader.getSystemClassLoader();

        @Override
        public Object createFromParcel(Parcel source, ClassLoader loader) {
            this.loader = loader;
            return source.readString();
        }

        @Override
        public Object[] newArray(int size) {
            return new String[size];
        }
    }

    static Parcel parcelOf(String text) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(text);
        // Rewinds to the start so the write can be read back.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void wrappersHandParcelAndLoaderToTheFactory() {
        Factory factory = new Factory();
        Parcelable.ClassLoaderCreator withLoader = new ClassLoaderParcelCreatorWrapper(factory);
        ClassLoader mine = getClass().getClassLoader();
        assertEquals("ad", withLoader.createFromParcel(parcelOf("ad"), mine));
        assertSame(mine, factory.loader);
        assertEquals("ad2", withLoader.createFromParcel(parcelOf("ad2")));
        assertNull(factory.loader);

        // Made non-null again so that the plain wrapper's null can be seen.
        factory.loader = mine;
        Parcelable.Creator plain = new ParcelCreatorWrapper(factory);
        assertEquals("ad3", plain.createFromParcel(parcelOf("ad3")));
        assertNull(factory.loader);
        // newArray is delegated, so each length comes from the factory's String array.
        assertEquals(4, plain.newArray(4).length);
        assertEquals(2, withLoader.newArray(2).length);
    }
}
