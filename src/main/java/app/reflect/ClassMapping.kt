package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Extension to all KClass to get the corresponding Java class from Kotlin class
 */
val <T : Any> KClass<out T>.javaClass: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

/**
 * Java class of this KClass, with primitive types replaced by their boxed wrapper classes
 */
val <T : Any> KClass<out T>.javaObjectType: Class<T>
    get() {
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) {
            return jClass as Class<T>
        } else when (jClass.name) {
            "int" -> return Integer::class.java as Class<T>
            "boolean" -> return java.lang.Boolean::class.java as Class<T>
            "long" -> return java.lang.Long::class.java as Class<T>
            "char" -> return Character::class.java as Class<T>
            "float" -> return java.lang.Float::class.java as Class<T>
            "double" -> return java.lang.Double::class.java as Class<T>
            "byte" -> return java.lang.Byte::class.java as Class<T>
            "short" -> return java.lang.Short::class.java as Class<T>
            "void" -> return java.lang.Void::class.java as Class<T>
            else -> return jClass as Class<T>
        }

    }

/**
 * Extension to all Java Class to get the corresponding Kotlin class from a Java class
 */
val <T : Any> Class<T>.kotlin: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
