/*
 * Validates a four-digit, two-letter postal code and splits it into its numeric and letter parts.
 * parse checks the input against PATTERN, strips whitespace, uppercases it and slices it into the
 * two parts. Equality and hashing use both parts.
 */
package com.raltarel.android.model;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * ZipCode represents a {@code ZipCode} like {@code 1048AA}.
 * This class has limited functionality since currently only the dutch zipcode format is supported.
 */
public class ZipCode {
    /**
     * matches() must cover the whole string, so any whitespace between digits and letters is
     * allowed, but leading or trailing whitespace is rejected.
     */
    private static final Pattern PATTERN = Pattern.compile("[0-9]{4}[\\s]*[a-zA-Z]{2}");

    public final String numericPart;
    public final String stringPart;

    /**
     * Does no validation; equals and hashCode dereference both parts, so they must be non-null.
     */
    public ZipCode(String numericPart, String stringPart) {
        this.numericPart = numericPart;
        this.stringPart = stringPart;
    }

    @Override public String toString() {
        return numericPart + stringPart;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ZipCode zipCode = (ZipCode) o;

        if (!numericPart.equals(zipCode.numericPart)) return false;
        return stringPart.equals(zipCode.stringPart);

    }

    @Override public int hashCode() {
        int result = numericPart.hashCode();
        result = 31 * result + stringPart.hashCode();
        return result;
    }

    public static boolean isValid(String zipCode) {
        // A null input returns false instead of throwing.
        return zipCode != null && PATTERN.matcher(zipCode).matches();
    }

    public static ZipCode parse(String zipCode) {
        if (!isValid(zipCode)) {
            throw new IllegalArgumentException("Invalid zip code " + zipCode);
        }

        // Example: "1048 aa" becomes "1048AA", then splits into "1048" and "AA"; after validation
        // the stripped string is always six characters, so both substrings fit.
        zipCode = zipCode.replaceAll("[\\s]*", "").toUpperCase(Locale.US);
        String numericPart = zipCode.substring(0, 4);
        String stringPart = zipCode.substring(4, 6);

        return new ZipCode(numericPart, stringPart);
    }
}
