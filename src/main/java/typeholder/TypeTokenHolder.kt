package typeholder

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

object TypeTokenHolder {
    /**
     * The anonymous subclass records Any as its superclass type argument, readable at runtime.
     */
    val typeToken = object : a_2.a_3<Any>() {}
}
