/*
 * Maps a JSON list of places onto Gson fields. The result holds a data list, and each entry
 * describes a place with its contact details, coordinates and opening periods. The JSON keys come
 * from APIItems constants, so changing one there changes what this model reads.
 */
package com.eltanix.urban.models;

import com.eltanix.urban.client.APIItems;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapModel implements APIItems {

    /**
     * Null when the response has no result key, so callers must check it before calling getData.
     */
    @SerializedName(RESULT)
    private Response result;

    public Response getResult() {
        return result;
    }


    public class Response {
        @SerializedName(DATA)
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }


        /**
         * Each entry is one place in the order the server sent them.
         */
        public class Data {
            @SerializedName(RESULT_NAME)
            private String name;

            @SerializedName(RESULT_ADDRESS)
            private String address;

            @SerializedName(RESULT_PHONE)
            private String phoneNumber;

            /**
             * Coordinates arrive as numbers, and a missing one stays 0.0 rather than null.
             */
            @SerializedName(RESULT_LAT)
            private double mapLat;

            @SerializedName(RESULT_LONG)
            private double mapLong;

            /**
             * Each period is a from/to pair of strings kept exactly as sent; nothing here parses
             * them into times.
             */
            @SerializedName(RESULT_WORK_TIME)
            private List<Schedule> workTime;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public double getMapLat() {
                return mapLat;
            }

            public double getMapLong() {
                return mapLong;
            }

            public List<Schedule> getWorkTime() {
                return workTime;
            }


            public class Schedule {
                @SerializedName(RESULT_WORK_TIME_FROM)
                private String timeFrom;

                @SerializedName(RESULT_WORK_TIME_TO)
                private String timeTo;

                public String getTimeFrom() {
                    return timeFrom;
                }

                public String getTimeTo() {
                    return timeTo;
                }
            }
        }
    }
}
