/*
 * A bottom sheet dialog that collects a birth year and a gender for one unit's profile. setUnitId
 * must put the unit ID into the arguments before the dialog is shown. onCreate then fetches an
 * activity-scoped ProfileFormViewModel keyed by that ID, calls init, and observes the validation
 * and close LiveData. onViewCreated fills the birth-year spinner and forwards selections, skip and
 * submit to the view model, which decides validity and closing. The fragment reacts by recoloring
 * guides and dividers or by dismissing itself. Dismissal notifies the view model and, inside
 * ProfileFormDummyActivity, finishes that host.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProfileFormFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreate, and only when the arguments hold a unit ID.
     */
    private lateinit var viewModel: ProfileFormViewModel

    override fun getTheme(): Int {
        return R.style.RoundCornerBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BuzzLog.d("ProfileFormFragment", "onCreate")
        val unitId = arguments?.getString(KEY_UNIT_ID)
        if (unitId == null) {
            // With no unit ID the dialog dismisses itself at once, and the early return skips
            // creating the view model and its observers.
            dismiss()
            return
        } else {
            viewModel = activity?.let {
                val factory = ProfileFormViewModelFactory(it, unitId)
                // Scoped to the activity, so the view model outlives fragment recreation. The key
                // includes the unit ID, so forms for "a" and "b" in one activity get separate
                // instances keyed "…ProfileFormViewModel:a" and "…ProfileFormViewModel:b".
                ViewModelProvider(it, factory).get("${ProfileFormViewModel::class.java.name}:$unitId", ProfileFormViewModel::class.java)
            } ?: throw Exception("Invalid Activity")
            viewModel.init()
        }
        viewModel.isBirthYearInvalid.observe(this, Observer<Boolean> { invalid: Boolean ->
            if (invalid) showBirthYearError() else hideBirthYearError()
        })

        viewModel.isGenderInvalid.observe(this, Observer<Boolean> {  invalid: Boolean ->
            if (invalid) showGenderError() else hideGenderError()
        })

        // Only a true value dismisses; false leaves the dialog open.
        viewModel.getClose().observe(this, Observer<Boolean> {
            if (it) {
                dismiss()
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes the style returned by getTheme, so the dialog uses RoundCornerBottomSheetDialog.
        val dialog = BottomSheetDialog(requireContext(), theme)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bz_profile_form_fragment, container, false)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.onDismiss()
        // Closes the host activity that exists only to show this dialog. An ordinary activity that
        // showed the form directly stays open.
        if (activity is ProfileFormDummyActivity) {
            (activity as ProfileFormDummyActivity).finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->
            val birthYearItems = arrayOf(getString(R.string.bz_profile_select_birth_year))
                .plus(viewModel.birthYears.reversed())
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                    context,
                    R.layout.bz_profile_form_birth_year_spinner_item,
                    birthYearItems
            )
            adapter.setDropDownViewResource(R.layout.bz_profile_form_birth_year_spinner_dropdown_item)
            view.findViewById<Spinner>(R.id.birthYear).adapter = adapter

        }
        view.findViewById<Spinner>(R.id.birthYear).onItemSelectedListener = object:AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Stores the displayed text of the chosen row, not its position. On its initial
                // layout a Spinner reports position 0, so the prompt text is stored at first.
                viewModel.birthYear = (view as TextView).text.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Any other checked ID, such as -1 when the group is cleared, leaves the current gender
        // unchanged.
        view.findViewById<RadioGroup>(R.id.gender).setOnCheckedChangeListener { radioGroup, i ->
            if (i == R.id.radioMan) {
                viewModel.gender = ProfileFormViewModel.Gender.MALE
            } else if (i == R.id.radioWoman) {
                viewModel.gender = ProfileFormViewModel.Gender.FEMALE
            }
        }

        view.findViewById<Button>(R.id.skipButton).setOnClickListener {
            viewModel.skip()
        }

        // The submit control is a LinearLayout acting as a button, so it must be looked up with
        // that type.
        view.findViewById<LinearLayout>(R.id.submitButton).setOnClickListener {
           viewModel.submit()
        }
    }

    /**
     * Replaces any existing arguments. Keeping the ID in arguments lets onCreate read it again
     * after recreation.
     */
    fun setUnitId(unitId: String) {
        arguments = Bundle().apply {
            putString(KEY_UNIT_ID, unitId)
        }
    }

    /**
     * Each show or hide method recolors the guide text and divider for one field. They do nothing
     * when detached, and requireView throws if no view exists.
     */
    fun showBirthYearError() {
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.birthYearGuide).setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            requireView().findViewById<View>(R.id.birthYearDivider).setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_error))
        }
    }

    fun hideBirthYearError() {
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.birthYearGuide).setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            requireView().findViewById<View>(R.id.birthYearDivider).setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_normal))
        }
    }

    fun showGenderError() {
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.genderGuide).setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            requireView().findViewById<View>(R.id.genderDivider).setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_error))
        }
    }

    fun hideGenderError() {
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.genderGuide).setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            requireView().findViewById<View>(R.id.genderDivider).setBackgroundColor(ContextCompat.getColor(context, R.color.bz_profile_divider_normal))
        }
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    companion object {
        /**
         * Only setUnitId writes this key, and only onCreate reads it.
         */
        private const val KEY_UNIT_ID = "KEY_UNIT_ID"
    }
}
