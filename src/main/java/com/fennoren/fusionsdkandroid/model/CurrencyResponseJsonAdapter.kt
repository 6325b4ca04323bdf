/*
 * Converts CurrencyResponse to and from a one-field JSON object. It rejects replies where
 * currencyName is null or absent and skips every other key.
 */
package com.fennoren.fusionsdkandroid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrencyResponseJsonAdapter(
        moshi: Moshi,
): JsonAdapter<CurrencyResponse>() {

    /**
     * With one name listed, selectName yields 0 for currencyName and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currencyName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "currencyName")

    override fun fromJson(reader: JsonReader): CurrencyResponse {
        reader.beginObject()
        var currencyName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    currencyName = stringAdapter.fromJson(reader)
                    // A null value fails at once. A missing key fails only after endObject, when
                    // the object is constructed.
                    if (currencyName == null) {
                        throw Util.unexpectedNull("currencyName", "currencyName", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Example: {"currencyName":"EUR","extra":1} skips extra and its value,
                    // returning CurrencyResponse("EUR").
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrencyResponse(
                currencyName = currencyName ?: throw Util.missingProperty("currencyName",
                "currencyName", reader)
        )
    }

    /**
     * Writes exactly one field. A null value throws rather than emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CurrencyResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currencyName")
        stringAdapter.toJson(writer, value_.currencyName)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CurrencyResponse").append(')')
    }
}
