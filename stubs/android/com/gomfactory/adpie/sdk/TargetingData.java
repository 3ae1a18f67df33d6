/*
 * Stand-in for AdPie's TargetingData (the AdPie SDK is not served): the user's year of birth.
 */
package com.gomfactory.adpie.sdk;

public class TargetingData {

    public final int yearOfBirthday;

    TargetingData(Builder builder) {
        yearOfBirthday = builder.yearOfBirthday;
    }

    public static class Builder {

        int yearOfBirthday;

        public Builder setYearOfBirthday(int year) {
            yearOfBirthday = year;
            return this;
        }

        public TargetingData build() {
            return new TargetingData(this);
        }
    }
}
