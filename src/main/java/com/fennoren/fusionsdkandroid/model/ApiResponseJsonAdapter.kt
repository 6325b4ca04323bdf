/*
 * Converts ApiResponse to and from JSON. fromJson reads the object's fields, delegating each value
 * to Moshi's String or List<Survey> adapter. It builds the result only after both required fields
 * are seen. toJson writes the same two fields in a fixed order.
 */
package com.fennoren.fusionsdkandroid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiResponseJsonAdapter(
        moshi: Moshi,
): JsonAdapter<ApiResponse>() {

    /**
     * selectName returns the index in this list: 0 for respondentId, 1 for surveys, or -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("respondentId", "surveys", )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "respondentId")

    private val surveysAdapter: JsonAdapter<List<Survey>> =
            moshi.adapter<List<Survey>>(Types.newParameterizedType(List::class.java, Survey::class.java), emptySet(), "surveys")

    override fun fromJson(reader: JsonReader): ApiResponse {
        reader.beginObject()
        var respondentId: String? = null
        var surveys: List<Survey>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    respondentId = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here. An absent key is caught after the
                    // loop by missingProperty.
                    if (respondentId == null) {
                        throw Util.unexpectedNull("respondentId", "respondentId", reader)
                    }
                }
                1 -> {
                    surveys = surveysAdapter.fromJson(reader)
                    if (surveys == null) {
                        throw Util.unexpectedNull("surveys", "surveys", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName would read mid-entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"respondentId":"r1"} with no surveys throws missingProperty for surveys. A
        // repeated key keeps its last value.
        return ApiResponse(
                respondentId = respondentId ?: throw Util.missingProperty("respondentId", "respondentId", reader),
                surveys = surveys ?: throw Util.missingProperty("surveys", "surveys", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("respondentId")
        stringAdapter.toJson(writer, value_.respondentId)
        writer.name("surveys")
        surveysAdapter.toJson(writer, value_.surveys)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApiResponse").append(')')
    }
}
