// Stand-in for the Carbon UI library's Button (not served by any registry here):
// a plain MaterialButton under the name the layouts and screens use.
package carbon.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

open class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr)
