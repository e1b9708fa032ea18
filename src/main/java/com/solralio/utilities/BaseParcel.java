/*
 * Makes Parcelable subclasses rebuildable from a parcel without each needing its own creator.
 * writeToParcel writes the runtime class name first, and the shared creator reads that name back,
 * loads the class through BaseParcel's class loader and builds an instance from the rest of the
 * parcel. It tries the subclass's constructor taking a Parcel, then its own static CREATOR field,
 * and returns null when neither works.
 */
package com.solralio.utilities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseParcel implements Parcelable {

    private static final String TAG = "BaseParcel";

    public void writeToParcel(Parcel dest, int flags) {
        // The name must come first because the creator reads one string before anything else, so
        // subclasses call this before writing their own fields.
        dest.writeString(this.getClass().getName());
    }

    public int describeContents() {
        return 0;
    }

    public BaseParcel() {
    }

    /**
     * By the time a subclass's super(in) runs, the creator has already read the class name, so the
     * parcel is positioned at the subclass's fields.
     */
    public BaseParcel(Parcel in) {
    }

    /**
     * One creator serves every subclass; the concrete type comes from the name in the parcel, not
     * from this field.
     */
    public final static Parcelable.Creator<BaseParcel> CREATOR =
            new ParcelCreator<>();

    public static class ParcelCreator<E extends BaseParcel>
            implements Parcelable.Creator {
        public E[] newArray(int size) {
            // The array's runtime type is BaseParcel[] whatever E is.
            return (E[]) new BaseParcel[size];
        }

        public E createFromParcel(Parcel source) {
            return dynamicallyLoadParcelCreator(source);
        }

        @Nullable
        private E dynamicallyLoadParcelCreator(Parcel source) {
            String sourceClassName = source.readString();
            try {
                Class<?> baseParcelClass = BaseParcel.class;
                // Passing false loads the class without running its static initializers yet.
                Class<?> dynamicallyLoadedClass = Class.forName(sourceClassName, false,
                        baseParcelClass.getClassLoader());
                // Classes outside the BaseParcel hierarchy skip both attempts and reach the log
                // and null below.
                if (baseParcelClass.isAssignableFrom(dynamicallyLoadedClass)) { // the supplied class is a sub-class of BaseParcel, lets try and use it
                    @SuppressWarnings("unchecked") // We just checked to make sure that we are safe with baseParcelClass.isAssignableFrom above
                            Class<E> castClassReferenceFromDynamicallyLoadedClass = (Class<E>) dynamicallyLoadedClass;
                    try {
                        // try to call the constructor that takes a Parcel directly
                        Constructor<E> constructor =
                                castClassReferenceFromDynamicallyLoadedClass.getDeclaredConstructor(Parcel.class);
                        // A constructor that exists but is not accessible throws
                        // IllegalAccessException here and sends control to the CREATOR fallback.
                        E createdObject = constructor.newInstance(source);
                        Log.d(TAG, "createdObject by Constructor " +
                                createdObject.getClass().getName());
                        return createdObject;
                    } catch (NoSuchMethodException | InstantiationException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | ExceptionInInitializerError e) {
                        Log.w(TAG, "Unable to use constructor for " +
                                "createdObject " + sourceClassName + ".", e);
                        // failed to find the constructor that takes a Parcel, now try to use the CREATOR
                        Class<Creator> creatorClass = Creator.class;
                        // getDeclaredField ignores inherited fields, so a subclass without its own
                        // CREATOR throws NoSuchFieldException, which the outer catch turns into
                        // null.
                        Field creatorField =
                                castClassReferenceFromDynamicallyLoadedClass.getDeclaredField("CREATOR");
                        Class<?> creatorFieldClazz = creatorField.getType();
                        if (creatorClass.isAssignableFrom(creatorFieldClazz)) {
                            // The receiver is null because CREATOR is read as a static field.
                            Object obj = creatorField.get(null);
                            @SuppressWarnings("unchecked") // We just checked to make sure that we are safe with creatorClass.isAssignableFrom(creatorFieldClazz) above
                                    Creator<E> creator = (Creator<E>) obj;
                            E createdObject = creator.createFromParcel(source);

                            Log.d(TAG, "createdObject by Parcelable " +
                                    createdObject.getClass().getName());
                            return createdObject;
                        }
                    }
                }
                // Reached when the class is not a BaseParcel subclass or its CREATOR is not a
                // Creator.
                Log.d(TAG, "Unable to load class " + sourceClassName + " dynamically.");
            } catch (ClassNotFoundException | NoSuchFieldException |
                    IllegalAccessException e) {
                Log.w(TAG, "Error getting values from class " +
                        sourceClassName + ".", e);
            }
            return null;
        }
    }
}
