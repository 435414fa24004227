// Stand-in for the MaskEditText library (not served by any registry here): an EditText that
// formats typed digits into its `mask` attribute ('#' = one digit, every other character is
// shown as it stands) and gives back the typed digits alone as rawText.
package com.santalu.maskedittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class MaskEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var mask: String? = null
        set(value) {
            field = value
            format()
        }

    /** The digits typed into the mask's '#' places, without the mask's own characters. */
    val rawText: String
        get() = unmask(text?.toString() ?: "")

    private var formatting = false

    init {
        val attrId = context.resources.getIdentifier("mask", "attr", context.packageName)
        if (attrs != null && attrId != 0) {
            val a = context.obtainStyledAttributes(attrs, intArrayOf(attrId), defStyleAttr, 0)
            mask = a.getString(0)
            a.recycle()
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = format()
        })
    }

    private fun format() {
        val m = mask
        if (formatting || m.isNullOrEmpty()) return
        val current = text?.toString() ?: ""
        val formatted = applyMask(m, unmask(current))
        if (formatted != current) {
            formatting = true
            setText(formatted)
            setSelection(formatted.length)
            formatting = false
        }
    }

    private fun unmask(s: String): String {
        val m = mask
        if (m.isNullOrEmpty()) return s.filter { it.isDigit() }
        // The mask's leading characters (e.g. a country code) are dropped as far as they were typed,
        // so a digit typed first into an empty field is never taken for one of them.
        val prefix = m.substringBefore('#')
        val start = s.commonPrefixWith(prefix).length
        val body = m.substring(prefix.length)
        val raw = StringBuilder()
        var j = 0
        for (c in s.substring(start)) {
            // Step over the mask's own characters, whether typed or not.
            while (j < body.length && body[j] != '#' && body[j] != c) j++
            if (j < body.length && body[j] != '#') { j++; continue }
            if (c.isDigit()) {
                if (j >= body.length) break
                raw.append(c)
                j++
            }
        }
        return raw.toString()
    }

    private fun applyMask(m: String, raw: String): String {
        val out = StringBuilder()
        var k = 0
        for (c in m) {
            if (k >= raw.length) break
            if (c == '#') out.append(raw[k++]) else out.append(c)
        }
        return out.toString()
    }
}
