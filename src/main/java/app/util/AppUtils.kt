/*
 * Provides one-line static helpers that build strings through StringBuilder, StringBuffer or
 * string templates, plus a few that set up a Paint, a Bundle or a one-entry HashMap. Every
 * function is @JvmStatic, so Java callers can call it on AppUtils directly without INSTANCE.
 * Methods taking a StringBuilder append into the caller's builder, so the caller keeps ownership
 * and sees the changes. The variants ending in ToString also return the builder's whole content,
 * not just the appended part.
 */
package app.util

import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.torbelia.proxy.fast.account.ui.LoginFragment
import org.xmlpull.v1.XmlPullParser
import java.util.Date

// Small shared helpers for building strings and setting up common objects.
object AppUtils {
    
    
    
    /**
     * Returns a StringBuffer, not a StringBuilder. Its methods are synchronized.
     */
    @JvmStatic
    fun newStringBuffer(str: String): StringBuffer {
        return StringBuffer().append(str)
    }
    
    @JvmStatic
    fun newBuilderWithCapacity(capacity: Int, p1: String, p2: String, p3: String, p4: String): StringBuilder {
        // Capacity only sizes the initial buffer. Longer content still grows it, so a low value
        // such as 0 is harmless.
        return StringBuilder(capacity).append(p1).append(p2).append(p3).append(p4)
    }
    
    @JvmStatic
    fun newStringBuilder(str: String): StringBuilder {
        return StringBuilder().append(str)
    }
    
    @JvmStatic
    fun newBuilderWithInt(str: String, num: Int, str2: String): StringBuilder {
        return StringBuilder().append(str).append(num).append(str2)
    }
    
    @JvmStatic
    fun newBuilderPair(a: String, b: String): StringBuilder {
        return StringBuilder().append(a).append(b)
    }
    
    @JvmStatic
    fun newBuilderTriple(a: String, b: String, c: String): StringBuilder {
        return StringBuilder().append(a).append(b).append(c)
    }
    
    @JvmStatic
    fun newHashMapOf(k: String, v: String): HashMap<String, String> {
        // hashMapOf yields a mutable java.util.HashMap holding one entry.
        return hashMapOf(k to v)
    }
    
    @JvmStatic
    fun newAntiAliasPaint(aa: Boolean): Paint {
        // Only the anti-alias flag is set; every other Paint property keeps its default.
        return Paint().apply { isAntiAlias = aa }
    }
    
    @JvmStatic
    fun appendWithChar(builder: StringBuilder, p1: String, p2: Char, p3: String) {
        // Appends p1, the single character p2, then p3 in that order into the given builder,
        // returning nothing.
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
    }
    
    @JvmStatic
    fun newBundleWithString(key: String, value: String): Bundle {
        return Bundle().apply { putString(key, value) }
    }
    
    @JvmStatic
    fun appendThree(builder: StringBuilder, p1: String, p2: String, p3: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
    }
    
    @JvmStatic
    fun appendFour(builder: StringBuilder, p1: String, p2: String, p3: String, p4: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
        builder.append(p4)
    }
    
    @JvmStatic
    fun lerp(p1: Float, p2: Float, p3: Float, p4: Float): Float {
        // Computes (p1 - p2) * p3 + p4, so 5, 1, 2, 3 gives (5 - 1) * 2 + 3 = 11.
        return (p1 - p2) * p3 + p4
    }
    
    @JvmStatic
    fun findViewByIdOrThrow(v: View, id: Int, msg: String): View {
        return v.findViewById(id)
    }
    
    @JvmStatic
    fun scaleAndOffset(a: Int, b: Int, c: Int, offset: Int): Int {
        // Integer arithmetic multiplies before dividing, so truncation comes last: 7, 3, 2, 1
        // gives 21 / 2 + 1 = 11. A c of zero throws ArithmeticException, and a large a * b can
        // overflow Int before the divide.
        return a * b / c + offset
    }
    
    @JvmStatic
    fun formatIntStringInt(capacity: Int, p1: String, num: Int): String {
        // Capacity sizes the builder only. The result is p1 followed by num in decimal, so "id", 7
        // gives "id7".
        return StringBuilder(capacity).append(p1).append(num).toString()
    }
    
    @JvmStatic
    fun formatMixed(capacity: Int, p1: String, int1: Int, p2: String, int2: Int): String {
        return StringBuilder(capacity).append(p1).append(int1).append(p2).append(int2).toString()
    }
    
    @JvmStatic
    fun formatStringPair(capacity: Int, a: String, b: String): String {
        return StringBuilder(capacity).append(a).append(b).toString()
    }
    
    @JvmStatic
    fun formatStringTriple(capacity: Int, p1: String, p2: String, p3: String): String {
        return StringBuilder(capacity).append(p1).append(p2).append(p3).toString()
    }
    
    @JvmStatic
    fun concatStringInt(str: String, num: Int): String {
        return str + num
    }
    
    @JvmStatic
    fun concatStringIntChar(str: String, num: Int, c: Char): String {
        // num is rendered in decimal and c as one character, so "v", 2, 'x' gives "v2x".
        return str + num + c
    }
    
    @JvmStatic
    fun concatStringIntString(str: String, num: Int, str2: String): String {
        return str + num + str2
    }
    
    @JvmStatic
    fun concatStringIntStringInt(str: String, num: Int, str2: String, num2: Int): String {
        return str + num + str2 + num2
    }
    
    @JvmStatic
    fun concatStringLong(str: String, l: Long): String {
        return str + l
    }
    
    @JvmStatic
    fun lengthPlus(str: String?, num: Int): Int {
        // A null str becomes the text "null" through toString, so lengthPlus(null, 1) returns 5
        // rather than throwing.
        return str.toString().length + num
    }
    
    @JvmStatic
    fun concatStringUri(str: String, uri: Uri): String {
        return str + uri
    }
    
    @JvmStatic
    fun concatStringFragment(str: String, fragment: Fragment, suffix: String): String {
        return str + fragment + suffix
    }
    
    @JvmStatic
    fun concatStringClass(str: String, cl: Class<*>): String {
        // Class.toString prefixes "class " or "interface " to the name, and that prefix ends up in
        // the result.
        return str + cl
    }
    
    @JvmStatic
    fun concatStringObject(str: String, obj: Any?): String {
        // obj is rendered with its toString, and a null obj adds the text "null".
        return str + obj
    }
    
    @JvmStatic
    fun concatStrings(str1: String, str2: String): String {
        return str1 + str2
    }
    
    @JvmStatic
    fun getStringResource(prefix: String, key: String, fragment: LoginFragment, l: Int, value: String): String {
        return fragment.getString(l)
    }
    
    @JvmStatic
    fun concatThree(str1: String, str2: String, str3: String): String {
        return str1 + str2 + str3
    }
    
    @JvmStatic
    fun appendIntCharToString(builder: StringBuilder, i: Int, c: Char): String {
        builder.append(i)
        builder.append(c)
        // Returns the builder's entire content, including anything it held before this call.
        return builder.toString()
    }
    
    @JvmStatic
    fun appendIntStringToString(builder: StringBuilder, i: Int, s: String): String {
        builder.append(i)
        builder.append(s)
        return builder.toString()
    }
    
    @JvmStatic
    fun appendPairToString(builder: StringBuilder, a: String, b: String): String {
        builder.append(a)
        builder.append(b)
        return builder.toString()
    }
    
    @JvmStatic
    fun nowMillis(): Long {
        // Date().time is the current wall-clock time in milliseconds since the epoch, the same
        // value System.currentTimeMillis gives.
        return Date().time
    }
    
    @JvmStatic
    fun appendTripleToString(builder: StringBuilder, p1: String, p2: String, p3: String): String {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
        return builder.toString()
    }
    
    @JvmStatic
    fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        // positionDescription is the parser's text for its current location, appended before
        // suffix.
        builder.append(parser.positionDescription)
        builder.append(suffix)
        return builder.toString()
    }
    
    
}
