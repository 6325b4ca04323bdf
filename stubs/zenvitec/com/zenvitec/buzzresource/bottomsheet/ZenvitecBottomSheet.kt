// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) bottom-sheet screen: shows the
// fragment that a provider class makes.
package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

interface ZenvitecBottomSheetFragmentProvider {
    fun getFragment(context: Context, arguments: Bundle?): Fragment
}

class ZenvitecBottomSheet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = ViewCompat.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val providerClass = intent.getSerializableExtra(EXTRA_PROVIDER) as Class<*>
            val constructor = providerClass.getDeclaredConstructor().apply { isAccessible = true }
            val provider = constructor.newInstance() as ZenvitecBottomSheetFragmentProvider
            val fragment = provider.getFragment(this, intent.getBundleExtra(EXTRA_ARGUMENTS))
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.EXTRA_PROVIDER"
        private const val EXTRA_ARGUMENTS = "com.zenvitec.buzzresource.bottomsheet.EXTRA_ARGUMENTS"

        @JvmStatic
        fun startActivity(context: Context, providerClass: Class<out ZenvitecBottomSheetFragmentProvider>, arguments: Bundle?) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
                .putExtra(EXTRA_PROVIDER, providerClass)
                .putExtra(EXTRA_ARGUMENTS, arguments)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
