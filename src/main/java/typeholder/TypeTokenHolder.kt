package typeholder

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor

object TypeTokenHolder {
    /**
     * The anonymous subclass records Any as its interface type argument, readable at runtime.
     */
    val typeToken = object : CallableDescriptor.UserDataKey<Any> {}
}
