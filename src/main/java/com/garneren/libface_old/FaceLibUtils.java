/*
 * Declares a public class that has no members at all.
 */
package com.garneren.libface_old;

public class FaceLibUtils {
}
