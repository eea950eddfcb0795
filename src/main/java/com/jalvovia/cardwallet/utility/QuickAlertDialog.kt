/*
 * Builds a custom alert dialog from one inflated layout that offers up to four buttons, two text
 * fields, a title and a message. The setup calls only record settings in the Elements wrappers.
 * showAlert then copies those settings onto the views, shows the dialog and wires every button to
 * exitDialog. exitDialog dismisses the dialog and reports the dialog id, the button id and any
 * typed text through IDialogInterface. All setup calls must come before showAlert, since later
 * changes are never pushed to the views.
 */
package com.jalvovia.cardwallet.utility

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalvovia.cardwallet.R

/**
 * idDialog is passed back in every callback, so one listener can tell several dialogs apart.
 */
class QuickAlertDialog(private val idDialog: Int = 0, private val activity: Activity, iDInterface: IDialogInterface) {
    companion object {
        const val MODE_EXIT = 1
        const val MODE_GET_TEXT_AND_EXIT = 2
    }
    /**
     * This is the id of an unclaimed slot, and the setup methods claim the first wrapper still
     * holding it, so every id passed to them must be above 0.
     */
    private var _emptyButton = 0
    private var _emptyEdit = 0

    private var dialogView: View? = null


    private var customDialog: AlertDialog? = null
    private var tTitle: TextView? = null
    private var tMessage: TextView? = null
    private var elementsDialog: Elements? = null
    private var iDialogInterface: IDialogInterface? = null

    interface IDialogInterface {
        fun onClickButton(idDialog: Int, buttonNumber: Int, mode: Int, results:ArrayList<String>)
    }

    /**
     * Pairs a layout view with its pending settings; idButton stays 0 until setupButton claims the
     * slot.
     */
    private class ElementButton(var bt: Button) {
        var idButton = 0
        var visible = false
        var caption = ""
        var mode = MODE_EXIT
    }

    private class ElementEdit(var ed: EditText) {
        var idEdit = 0
        var visible = false
        var hint = ""
    }
    private class ElementText() {
        var visible = false
        var text = ""
        var hint = ""
    }

    private class Elements {
        var buttons: ArrayList<ElementButton> = ArrayList()
        var edits: ArrayList<ElementEdit> = ArrayList()
        var elementTextTitle = ElementText()
        var elementTextMessage = ElementText()
    }

    /**
     * The layout is inflated once with no parent, and the wrapper lists always hold four buttons
     * and two fields in layout order.
     */
    init {
        val inflater = activity.layoutInflater
        dialogView = inflater.inflate(R.layout.dialog_custom_layout, null)

        elementsDialog = Elements()
        elementsDialog?.buttons = ArrayList()
        elementsDialog?.edits = ArrayList()
        elementsDialog!!.buttons.add(ElementButton(dialogView!!.findViewById(R.id.id_dialog_button1)))
        elementsDialog!!.buttons.add(ElementButton(dialogView!!.findViewById(R.id.id_dialog_button2)))
        elementsDialog!!.buttons.add(ElementButton(dialogView!!.findViewById(R.id.id_dialog_button3)))
        elementsDialog!!.buttons.add(ElementButton(dialogView!!.findViewById(R.id.id_dialog_button4)))

        elementsDialog!!.edits.add(ElementEdit(dialogView!!.findViewById(R.id.id_dialog_input_1)))
        elementsDialog!!.edits.add(ElementEdit(dialogView!!.findViewById(R.id.id_dialog_input_2)))


        iDialogInterface = iDInterface
        tTitle = dialogView?.findViewById(R.id.id_dialog_title)
        tMessage = dialogView?.findViewById(R.id.id_dialog_message)
    }

    fun setupTitle(hint: String, text: String) {
        elementsDialog!!.elementTextTitle.hint = hint
        elementsDialog!!.elementTextTitle.text = text
        elementsDialog!!.elementTextTitle.visible = true
    }

    fun setupMessage(hint: String, text: String) {
        elementsDialog!!.elementTextMessage.hint = hint
        elementsDialog!!.elementTextMessage.text = text
        elementsDialog!!.elementTextMessage.visible = true
    }
    /**
     * Claims the first unclaimed field slot and tags it with numEdit for lookup by getEdit. For
     * example, setupEdit(5, "Name") then setupEdit(2) gives slot one id 5 and slot two id 2, and a
     * third call finds no free slot and changes nothing.
     */
    fun setupEdit(numEdit: Int = 1, hint: String = "") {
        if (numEdit > 0) {
            if (elementsDialog!!.edits.size <= 2) {
                for (i in elementsDialog!!.edits) {
                    if (i.idEdit == _emptyEdit) {
                        i.visible = true
                        i.hint = hint
                        i.idEdit = numEdit
                        break
                    }
                }
                return
            } else {
                throw QuickCardException("Non è possibile inserire più di 2 campi di testo")
            }
        } else {
            throw QuickCardException("Non è possibile inserire 0 come valore")
        }
    }

    /**
     * Claims the first unclaimed button slot in the same way; the caption and mode set here decide
     * what exitDialog does when that button is clicked.
     */
    fun setupButton(numButton: Int = 1, caption: String = "", mode: Int = MODE_EXIT) {
            if (numButton > 0) {
                if (elementsDialog!!.buttons.size <= 4) {
                    for (i in elementsDialog!!.buttons) {
                        if (i.idButton == _emptyButton) {
                            i.visible = true
                            i.idButton = numButton
                            i.caption = caption
                            i.mode = mode
                            break
                        }
                    }
                    return
                } else {
                    throw QuickCardException("Non è possibile inserire più di 4 pulsanti")
                }
            } else {
            throw QuickCardException("Non è possibile inserire 0 come valore")
        }
    }
    /**
     * Returns the first field whose id matches, or null when none does; getEdit(0) matches a still
     * unclaimed slot.
     */
    fun getEdit(numEdit: Int): EditText? {
        elementsDialog?.let {
            for (i in it.edits) {
                if (numEdit == i.idEdit) {
                    return i.ed
                }
            }
        }
        return null
    }
    fun showAlert() {
        // The views are filled in before the dialog is shown.
        showDialogElements()
        customDialog = AlertDialog.Builder(activity).setView(dialogView).show()
        // A transparent window background leaves only the inflated layout's own drawing visible.
        customDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        elementsDialog?.let { element ->
            for (button in element.buttons) {
            // Listeners go on all four buttons, and each reads its wrapper's mode and idButton at
            // click time.
            button.bt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    exitDialog(button.mode, button.idButton)
                }

            })
            }
        }
    }

    /**
     * Only switches views to VISIBLE and never hides them, so unclaimed elements keep the
     * visibility the layout gives them.
     */
    private fun showDialogElements() {
        elementsDialog?.let { element ->
            for (button in element.buttons) {
                if (button.visible) {
                    button.bt.visibility = View.VISIBLE
                    button.bt.text = button.caption
                }
            }
            for (edit in element.edits) {
                if (edit.visible) {
                    edit.ed.visibility = View.VISIBLE
                    edit.ed.hint = edit.hint
                }
            }
            if (elementsDialog!!.elementTextTitle.visible) {
                tTitle?.visibility = View.VISIBLE
                tTitle?.text = elementsDialog!!.elementTextTitle.text
                tTitle?.hint = elementsDialog!!.elementTextTitle.hint
            }
            if (elementsDialog!!.elementTextMessage.visible) {
                tMessage?.visibility = View.VISIBLE
                tMessage?.text = elementsDialog!!.elementTextMessage.text
                tMessage?.hint = elementsDialog!!.elementTextMessage.hint
            }
        }
    }
    /**
     * Modes other than the two constants do nothing and leave the dialog open.
     */
    private fun exitDialog(mode: Int, buttonId: Int) {
        val strings: ArrayList<String> = ArrayList()
        when(mode) {
            // MODE_EXIT dismisses before calling back and always passes an empty list.
            MODE_EXIT -> {
                customDialog?.dismiss()
                iDialogInterface?.onClickButton(idDialog, buttonId, mode, strings)
            }
            MODE_GET_TEXT_AND_EXIT -> {
                // Empty fields are skipped, so results don't line up with slots: if the first
                // field is empty and the second holds abc, the result is [abc].
                for (edit in elementsDialog!!.edits) {
                    if (edit.visible) {
                        if (edit.ed.text.toString().length > 0) {
                            strings.add(edit.ed.text.toString())
                        }
                    }
                }
                // Unlike MODE_EXIT, the callback runs before the dialog is dismissed.
                iDialogInterface?.onClickButton(idDialog, buttonId, mode, strings)
                customDialog?.dismiss()
            }
        }
    }
}
