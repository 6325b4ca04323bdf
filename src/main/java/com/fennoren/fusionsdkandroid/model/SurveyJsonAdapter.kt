/*
 * Converts a Survey to and from a JSON object with Moshi. It reads and writes eight named fields
 * through three delegate adapters, one each for strings, doubles and ints. Reading walks the
 * object once and matches each key by its position in a fixed name table. It keeps each value in a
 * nullable local and checks that all eight were seen only after the object closes, then builds the
 * Survey. Writing emits the same eight keys in a fixed order.
 */
package com.fennoren.fusionsdkandroid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SurveyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Survey>() {
    /**
     * Index order here must match the when branches in fromJson: surveyId is 0 and stars is 7.
     * Reordering names without the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("surveyId",
            "cpi", "score", "ir", "estimatedLoi", "fullOrPartialMatch", "entryLink", "stars")

    /**
     * This one adapter serves all four string fields. The last argument is only the field name
     * Moshi uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "surveyId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "cpi")

    /**
     * Shared by ir, estimatedLoi and stars.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ir")

    override fun fromJson(reader: JsonReader): Survey {

        // Null in these locals means the key has not been seen yet. A present key whose value
        // reads as null fails at once in its branch, while an absent key fails only after
        // endObject.
        var surveyId: String? = null
        var cpi: Double? = null
        var score: Double? = null
        var ir: Int? = null
        var estimatedLoi: Int? = null
        var fullOrPartialMatch: String? = null
        var entryLink: String? = null
        var stars: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key. A repeated
            // key simply overwrites the earlier value.
            when (reader.selectName(options)) {
            0 -> {
                surveyId = stringAdapter.fromJson(reader)
                if (surveyId == null) {
                    throw Util.unexpectedNull("surveyId", "surveyId", reader)
                }
            }
            1 -> {
                cpi = doubleAdapter.fromJson(reader)
                if (cpi == null) {
                    throw Util.unexpectedNull("cpi", "cpi", reader)
                }
            }
            2 -> {
                score = doubleAdapter.fromJson(reader)
                if (score == null) {
                    throw Util.unexpectedNull("score", "score", reader)
                }
            }
            3 -> {
                ir = intAdapter.fromJson(reader)
                if (ir == null) {
                    throw Util.unexpectedNull("ir", "ir", reader)
                }
            }
            4 -> {
                estimatedLoi = intAdapter.fromJson(reader)
                if (estimatedLoi == null) {
                    throw Util.unexpectedNull("estimatedLoi", "estimatedLoi", reader)
                }
            }
            5 -> {
                fullOrPartialMatch = stringAdapter.fromJson(reader)
                if (fullOrPartialMatch == null) {
                    throw Util.unexpectedNull("fullOrPartialMatch", "fullOrPartialMatch", reader)
                }
            }
            6 -> {
                entryLink = stringAdapter.fromJson(reader)
                if (entryLink == null) {
                    throw Util.unexpectedNull("entryLink", "entryLink", reader)
                }
            }
            7 -> {
                stars = intAdapter.fromJson(reader)
                if (stars == null) {
                    throw Util.unexpectedNull("stars", "stars", reader)
                }
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // Unknown keys are dropped along with their whole value, nested objects included,
                // so extra fields do not fail the parse.
                reader.skipValue()
                }
            }
        }
        // The object is fully consumed before the required-field checks, so a missing field is
        // reported only for an otherwise complete object.
        reader.endObject()
        // Checks run in field order. For example, {"surveyId":"a","cpi":1.5} passes the first two
        // and fails at score, the first missing one.
        if (surveyId == null) {
            throw Util.missingProperty("surveyId", "surveyId", reader)
        }
        if (cpi == null) {
            throw Util.missingProperty("cpi", "cpi", reader)
        }
        if (score == null) {
            throw Util.missingProperty("score", "score", reader)
        }
        if (ir == null) {
            throw Util.missingProperty("ir", "ir", reader)
        }
        if (estimatedLoi == null) {
            throw Util.missingProperty("estimatedLoi", "estimatedLoi", reader)
        }
        if (fullOrPartialMatch == null) {
            throw Util.missingProperty("fullOrPartialMatch", "fullOrPartialMatch", reader)
        }
        if (entryLink == null) {
            throw Util.missingProperty("entryLink", "entryLink", reader)
        }
        if (stars == null) {
            throw Util.missingProperty("stars", "stars", reader)
        }
        return Survey(
            surveyId = surveyId,
            cpi = cpi,
            score = score,
            ir = ir,
            estimatedLoi = estimatedLoi,
            fullOrPartialMatch = fullOrPartialMatch,
            entryLink = entryLink,
            stars = stars
        )
    }

    /**
     * This adapter rejects a null Survey outright, so callers that need null written must wrap it
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Survey?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the options table's order, though fromJson accepts them in any
        // order.
        writer.beginObject()
        writer.name("surveyId")
        stringAdapter.toJson(writer, value_.surveyId)
        writer.name("cpi")
        doubleAdapter.toJson(writer, value_.cpi)
        writer.name("score")
        doubleAdapter.toJson(writer, value_.score)
        writer.name("ir")
        intAdapter.toJson(writer, value_.ir)
        writer.name("estimatedLoi")
        intAdapter.toJson(writer, value_.estimatedLoi)
        writer.name("fullOrPartialMatch")
        stringAdapter.toJson(writer, value_.fullOrPartialMatch)
        writer.name("entryLink")
        stringAdapter.toJson(writer, value_.entryLink)
        writer.name("stars")
        intAdapter.toJson(writer, value_.stars)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Survey)"
    }
}
