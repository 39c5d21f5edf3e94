package app.ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.oblanix.ui.ViewIds
import co.oblanix.business.app.R

/**
 * This class represents the view in which the introduction of a feature's permissions is shown.
 */
class IntroFragment : Fragment() {

    private var layoutResId: Int = 0
    private var titleId: Int = 0
    private var descriptionId: Int = 0
    private var imageId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance exactly, case included; a missing key or
        // missing arguments yields 0.
        layoutResId = arguments?.getInt("layoutResId") ?: 0
        titleId = arguments?.getInt("titleID") ?: 0
        descriptionId = arguments?.getInt("descriptionID") ?: 0
        imageId = arguments?.getInt("imageID") ?: 0

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires the arguments from newInstance: with layoutResId 0 this inflate call throws.
        val view = inflater.inflate(layoutResId, container, false)

        // The layout must contain introTitle, introDescription and introImage, and the three ids
        // must name real resources; an id of 0 throws when looked up.
        view?.let{
            val title = it.findViewById<TextView>(ViewIds.introTitle)
            title.text = resources.getText(titleId)

            val description = it.findViewById<TextView>(ViewIds.introDescription)
            description.text = resources.getText(descriptionId)

            val image = it.findViewById<ImageView>(ViewIds.introImage)
            image.setImageDrawable(resources.getDrawable(imageId))
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates an instance of intro fragment and the arguments needed to display the layout correctly
         *
         * @param titleId The ID of the string containing the title of the feature
         * @param descriptionId The ID of the string containing the description of the feature
         * @param imageId The ID of the drawable containing the image related to the feature
         * @return IntroFragment Returns an instance of the class IntroFragment
         */
        fun newInstance(titleId: Int, descriptionId: Int, imageId: Int) = IntroFragment().apply {
            arguments = Bundle().apply {
                // The layout is fixed here; only the title, description and image vary per
                // feature.
                putInt("layoutResId", R.layout.app_intro_permission)
                putInt("titleID", titleId)
                putInt("imageID", imageId)
                putInt("descriptionID", descriptionId)
            }
        }
    }
}
