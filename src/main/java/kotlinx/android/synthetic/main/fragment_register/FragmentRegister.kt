/*
 * The view properties of layout fragment_register, written by hand in the package where the Kotlin
 * Android Extensions plugin used to generate them.
 */
package kotlinx.android.synthetic.main.fragment_register

import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brilaro.android.R
import com.tellario.clickeffect.CEButton
import com.tellario.clickeffect.CETextView

/**
 * The same view!! rule applies as for the login properties: the fragment must have a view, and
 * each read searches it again. ForgotPassFragment's screen carries these ids too, as the tests
 * show by reading tipView and clicking registerBtn there.
 */
val Fragment.titleBackView: ImageView get() = view!!.findViewById(R.id.titleBackView)
val Fragment.tipView: TextView get() = view!!.findViewById(R.id.tipView)
val Fragment.userNameView: EditText get() = view!!.findViewById(R.id.userNameView)
val Fragment.codeView: EditText get() = view!!.findViewById(R.id.codeView)
/**
 * The view whose click asks the server to send a verification code.
 */
val Fragment.sendView: CETextView get() = view!!.findViewById(R.id.sendView)
val Fragment.passwordView: EditText get() = view!!.findViewById(R.id.passwordView)
val Fragment.registerBtn: CEButton get() = view!!.findViewById(R.id.registerBtn)
