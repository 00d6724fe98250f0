/*
 * Gson model of a list response nested under result and data, whose entries describe items with
 * text, a link, a label, a price and media. The keys come from APIItems constants.
 */
package com.eltanix.urban.models;

import com.eltanix.urban.client.APIItems;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result implements APIItems {

    /**
     * Null when the response has no result key.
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


        public class Data {
            @SerializedName(RESULT_NAME)
            private String name;

            @SerializedName(RESULT_DESCRIPTION)
            private String description;

            @SerializedName(RESULT_LINK)
            private String link;

            @SerializedName(RESULT_LABEL)
            private String label;

            /**
             * The price stays a string exactly as sent; no number is parsed here.
             */
            @SerializedName(RESULT_PRICE)
            private String price;

            @SerializedName(RESULT_VIDEO)
            private String video;

            /**
             * Maps to an array that is null when the key is absent and empty for an empty JSON
             * array.
             */
            @SerializedName(RESULT_PICTURE)
            private String[] pictures;

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getLink() {
                return link;
            }

            public String getLabel() {
                return label;
            }

            public String getPrice() {
                return price;
            }

            public String getVideo() {
                return video;
            }

            public String[] getPictures() {
                return pictures;
            }
        }
    }
}
