/*
 * A final class with no members, so it holds no constants.
 */
package com.selvalor.turkey;

public final class AppConstants {
}
