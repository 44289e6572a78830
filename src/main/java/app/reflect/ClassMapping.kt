package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort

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
            "boolean" -> return JavaBoolean::class.java as Class<T>
            "long" -> return JavaLong::class.java as Class<T>
            "char" -> return Character::class.java as Class<T>
            "float" -> return JavaFloat::class.java as Class<T>
            "double" -> return JavaDouble::class.java as Class<T>
            "byte" -> return JavaByte::class.java as Class<T>
            "short" -> return JavaShort::class.java as Class<T>
            "void" -> return Void::class.java as Class<T>
            else -> return jClass as Class<T>
        }

    }

/**
 * Extension to all Java Class to get the corresponding Kotlin class from a Java class
 */
val <T : Any> Class<T>.kotlin: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
