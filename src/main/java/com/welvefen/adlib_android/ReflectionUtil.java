/*
 * Writes a value into a named field of an object by reflection, even when that field is declared
 * in a superclass or is not public. setFieldValue is the entry point. It calls findFieldOf to get
 * the object's runtime class, findField to walk up the class hierarchy, and makeAccessible to open
 * access, then writes the value with Field.set.
 */
package com.welvefen.adlib_android;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class ReflectionUtil {

	/**
	 * Only static methods are offered; the class cannot be instantiated.
	 */
	private ReflectionUtil() {
	}

	protected static Field findField(Class<?> clazz, String name) {
    	try {
			// When debugMode is false, a request on Object itself returns null at once.
			if (!SqliteOpenHelper.debugMode && clazz == Object.class) {
				return null;
			}
			// Starts at the given class and climbs one superclass per pass, stopping before
			// Object. The nearest declaration wins, hiding any same-named field further up.
			do
	        {
	            try
	            {
	                // getDeclaredField also sees private fields, but only those of this exact
	                // class, which is why the loop climbs.
	                return clazz.getDeclaredField(name);
	            }
	            catch(NoSuchFieldException e) {
	            	// not declared here, keep searching in the superclass
	            }
	            catch(IllegalArgumentException ill) {
	            	throw ill;
	            }
	            clazz = clazz.getSuperclass();
	        } while(clazz != Object.class);
	        return null;
		} catch (IllegalArgumentException e) {
			throw e;
		}
    }

	protected static Field findFieldOf(Object object, String name)
    {
        Class<?> clazz;
        // Uses the runtime class, so fields declared by the object's actual subclass are found as
        // well.
        clazz = object.getClass();
		return ReflectionUtil.findField(clazz, name);
    }

	public static void setFieldValue(Object obj, String fieldName, Object value) {
		try {
			Field field;
			// A missing field becomes an IllegalArgumentException whose message joins strings[0],
			// the field name, strings[1] and the object's toString.
			if((field = ReflectionUtil.findFieldOf(obj, fieldName)) == null)
	        	throw new IllegalArgumentException(new StringBuilder(strings[0]).append(fieldName).append(strings[1]).append(obj).append("").toString());
	        ReflectionUtil.makeAccessible(field);
	        // For a primitive field the value is unboxed, and a value of the wrong type makes
	        // Field.set throw IllegalArgumentException.
	        field.set(obj, value);
		} catch (IllegalAccessException e) {
			// the field was made accessible above; a failed write is ignored
		}
    }

	protected static void makeAccessible(Field field) {
		try {
			// setAccessible runs unless both the field and its declaring class are public; for
			// example, a public field in a package-private class still gets it.
			if(!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers()))
	            field.setAccessible(true);
		} catch (IllegalArgumentException e) {
			throw e;
		}
    }

	/**
	 * Two message pieces used around the field name in setFieldValue's exception.
	 */
	private static final String strings[];
    static {
        final String values[] = new String[2];
        strings = values;
        values[0] = ReflectionUtil.decode(ReflectionUtil.toDecodeChars(""));
        values[1] = ReflectionUtil.decode(ReflectionUtil.toDecodeChars(""));
    }

    // Restores an obfuscated string by XOR with a five-step key.
    private static java.lang.String decode(char chars[]) {
        // Keys by index mod 5 are 91, 72, 9, 116 and 121.
        int length = chars.length;
        for(int j = 0; length > j; j++) {
            char c = chars[j];
            int k;
            switch(j % 5) {
            case 0:
            	k = 91;
                break;
            case 1:
            	k = 72;
                break;
            case 2:
            	k = 9;
                break;
            case 3:
            	k = 116;
                break;
            default:
                k = 121;
                break;
            }
            chars[j] = (char)(c ^ k);
        }

        return (new String(chars)).intern();
    }

    /**
     * For a one-char string, the char is XORed with 0x79 (121), matching decode's default key.
     */
    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x79;
        return chars;
    }
}
