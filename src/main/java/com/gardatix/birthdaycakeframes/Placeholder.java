/*
 * Declares an empty final class with no members or behavior.
 */
package com.gardatix.birthdaycakeframes;

public final class Placeholder {
}
