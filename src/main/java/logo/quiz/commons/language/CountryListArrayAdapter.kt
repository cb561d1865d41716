/*
 * Shows the locales from a language-changer factory as rows with a name and a flag inside a picker
 * dialog. Tapping the container, name or flag of a row stores that row's locale code under
 * ANSWER_LANGUAGE in the default shared preferences, hides the dialog given to setDialog, and
 * forwards the click to the listener passed at construction. setDialog must therefore be called
 * before any row is tapped. The selected position only highlights one row. Rows are recycled
 * through a holder kept in the view tag. The companion reads the stored code and, when a resource
 * flag allows, removes it.
 */
package logo.quiz.commons.language

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cybetix.mobile.language.support.LanguageChangerFactory

import logo.quiz.commons.R

class CountryListArrayAdapter(activity: Activity, private val onClickListener: View.OnClickListener) : BaseAdapter() {

    class ViewHolder {
        var container: LinearLayout? = null
        var name: TextView? = null
        var flag: ImageView? = null
    }

    private val inflator: LayoutInflater = activity.layoutInflater
    private val localeCodes = LanguageChangerFactory.getInstance(activity.applicationContext).localeCodes

    private val context: Context = activity.applicationContext

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private var selectedPosition = -1

    private var dialog: AlertDialog? = null
    /**
     * An opaque ARGB colour. toInt is needed because the literal exceeds the Int range.
     */
    val SELECTED_COLOR = 0xFFC0C0C0.toInt()

    /**
     * notifyDataSetChanged redraws the rows, so both the old and the new highlight update.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        this.notifyDataSetChanged()
    }

    fun setDialog(dialog: AlertDialog) {
        this.dialog = dialog
    }

    override fun getCount(): Int {
        return localeCodes.size
    }

    /**
     * Returns the position itself, not a locale entry.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
        // Only freshly inflated views get a new holder. A recycled view keeps the holder from its
        // first inflation.
        val convertView: View = itemView ?: inflator.inflate(R.layout.countrycode_row, null).also {
            val holder = ViewHolder().apply {
                container = it.findViewById<View>(R.id.countryCodeContainer) as LinearLayout
                name = it.findViewById<View>(R.id.countryCodeName) as TextView
                flag = it.findViewById<View>(R.id.countryCodeFlag) as ImageView
            }
            it.tag = holder
        }
        // The background is set in both branches because a recycled view may still carry the
        // highlight from another position.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(SELECTED_COLOR)
        } else {
            convertView.setBackgroundColor(Color.WHITE)
        }
        val entry = localeCodes[position]
        val holder = convertView.tag as ViewHolder
        holder.name!!.text = entry.languageName
        holder.flag!!.setImageDrawable(entry.flagImageRes)
        // Built on each bind, so a recycled row never keeps the locale of the entry it showed
        // before.
        val listener = View.OnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putString(ANSWER_LANGUAGE, entry.localeCode)
            editor.apply()
            dialog!!.hide()
            // Passes the whole row view, not the child that was tapped.
            onClickListener.onClick(convertView)
        }
        holder.container!!.setOnClickListener(listener)
        holder.name!!.setOnClickListener(listener)
        holder.flag!!.setOnClickListener(listener)
        return convertView
    }

    companion object {
        val ANSWER_LANGUAGE = "ANSWER_LANGUAGE"

        /**
         * Returns null when nothing is stored or after reset has removed the value.
         */
        fun getAnswerLanguage(context: Context): String? {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(ANSWER_LANGUAGE, null)
        }

        fun reset(context: Context) {
            // Clears the stored choice only when the resource boolean is true. Otherwise the
            // choice survives.
            if (context.resources.getBoolean(R.bool.is_answer_language_change)) {
                val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                editor.remove(ANSWER_LANGUAGE)
                editor.apply()
            }
        }
    }

}
