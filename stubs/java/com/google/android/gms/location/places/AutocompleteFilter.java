// Stand-in for Google Play services places (com.google.android.gms.location.places): limits the
// places the autocomplete screen offers, here to one country (ISO code such as "ID").
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    /** Country the results are limited to, or null. */
    public final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public static final class Builder {
        private String country;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
