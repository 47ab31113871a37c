/*
 * Combines several ScopeContributors into one by forwarding each call to every contributor in list
 * order. Name queries join each contributor's list into a new list. Add methods pass the same
 * result collection along, so each contributor appends in turn. Duplicates are kept, and an empty
 * list gives empty names and adds nothing.
 */
package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

class CompositeScopeContributor(private val contributors: List<ScopeContributor>) : ScopeContributor {
    override fun getClassNames(thisDescriptor: ClassDescriptor): List<Name> {
        // A new list is built here, so the lists the contributors return are never changed.
        val result = arrayListOf<Name>()
        contributors.forEach {
            result.addAll(it.getClassNames(thisDescriptor))
        }

        return result
    }

    override fun addClassifiers(
        thisDescriptor: ClassDescriptor,
        result: MutableList<ClassConstructorDescriptor>,
    ) {
        contributors.forEach { it.addClassifiers(thisDescriptor, result) }
    }

    override fun addFunctionsByName(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<SimpleFunctionDescriptor>,
    ) {
        // Each contributor sees the entries that earlier contributors already added to result.
        contributors.forEach { it.addFunctionsByName(thisDescriptor, name, result) }
    }

    override fun addPropertiesByName(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<SimpleFunctionDescriptor>,
    ) {
        contributors.forEach { it.addPropertiesByName(thisDescriptor, name, result) }
    }

    override fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name> {
        val result = arrayListOf<Name>()
        contributors.forEach {
            result.addAll(it.getVariableNames(thisDescriptor))
        }

        return result
    }
}
