/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obletix.publicnote.android.location;

class LocationConstants {
}
