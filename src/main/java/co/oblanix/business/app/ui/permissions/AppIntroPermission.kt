/*
 * Abstract AppIntroBase screen that uses the appintro_permission layout and gives subclasses, such
 * as PermissionActivity, its background, bottom bar and skip button.
 */
package co.oblanix.business.app.ui.permissions

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import co.oblanix.business.app.R
import com.github.paolorotolo.appintro.AppIntroBase

abstract class AppIntroPermission : AppIntroBase() {
    lateinit var background: ConstraintLayout
    lateinit var bottomBar: View
    lateinit var skipImageButton: ImageButton

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        background = findViewById(R.id.background)
        bottomBar = findViewById(R.id.bottom)
        skipImageButton = findViewById(R.id.skip)
        // In right-to-left layouts the skip icon is mirrored horizontally by a negative scaleX.
        if (this.isRtl)
            skipImageButton.scaleX = -1f
    }

    public override fun getLayoutId(): Int {
        return R.layout.appintro_permission
    }
}
