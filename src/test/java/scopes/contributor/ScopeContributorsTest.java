/*
 * Checks two pieces that read Java classes for Kotlin reflection: the descriptor resolver built
 * over the test's own class loader, and a composite contributor that forwards each query to a list
 * of contributors. A single resolver is shared by both tests and turns classes wrapped in
 * ReflectJavaClass into class descriptors. The composite test feeds it two recording contributors
 * that share one log, so the order of entries shows the order of calls. Each composite call must
 * reach contributor a and then b before the next call starts.
 */
package scopes.contributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass;
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.junit.Test;

public class ScopeContributorsTest {

    /**
     * Built once, when the class loads, and shared by both tests; if the module's package fragment
     * provider is not a LazyJavaPackageFragmentProvider, the cast throws and the class cannot
     * load.
     */
    private static final JavaDescriptorResolver RESOLVER = new JavaDescriptorResolver(
            (LazyJavaPackageFragmentProvider) RuntimeModuleData.Companion
                    .create(ScopeContributorsTest.class.getClassLoader())
                    .getDeserialization().getPackageFragmentProvider(),
            JavaResolverCache.EMPTY);

    @Test
    public void resolvesTopLevelAndNestedJavaClasses() {
        ClassDescriptor list = RESOLVER.resolveClassDescriptor(new ReflectJavaClass(ArrayList.class));
        assertEquals("ArrayList", list.getName().asString());
        // A nested class resolves under its outer class: Map.Entry's descriptor is named Entry,
        // and its containing declaration is Map's class descriptor.
        ClassDescriptor entry = RESOLVER.resolveClassDescriptor(new ReflectJavaClass(Map.Entry.class));
        assertEquals("Entry", entry.getName().asString());
        assertEquals("Map", entry.getContainingDeclaration().getName().asString());
    }

    @Test
    public void compositeAsksEachContributorInListOrder() {
        List<String> log = new ArrayList<>();
        // Both recorders write to the same log list, so the log interleaves their entries in the
        // order the composite calls them.
        CompositeScopeContributor composite = new CompositeScopeContributor(
                Arrays.asList(new Recording("a", log), new Recording("b", log)));
        ClassDescriptor descriptor = RESOLVER.resolveClassDescriptor(new ReflectJavaClass(ArrayList.class));
        List<Name> names = Arrays.asList(Name.identifier("a"), Name.identifier("b"));
        // The composite joins the names from each contributor in list order: a's [a] followed by
        // b's [b].
        assertEquals(names, composite.getClassNames(descriptor));
        assertEquals(names, composite.getVariableNames(descriptor));
        // Recording never adds to the result lists, so fresh empty lists serve here; only the log
        // entries are checked.
        composite.addClassifiers(descriptor, new ArrayList<>());
        composite.addFunctionsByName(descriptor, Name.identifier("f"), new ArrayList<>());
        composite.addPropertiesByName(descriptor, Name.identifier("p"), new ArrayList<>());
        // Each operation reaches a and then b before the next operation begins; a contributor that
        // ran all of its calls first would log a classifiers, a f, a p instead.
        assertEquals(Arrays.asList("a classifiers", "b classifiers", "a f", "b f", "a p", "b p"), log);
        assertTrue(ScopeContributor.Companion.getEMPTY().getClassNames(descriptor).isEmpty());
    }

    /**
     * A contributor that adds nothing to results and returns its tag as its only name; each add
     * call appends one line to the shared log.
     */
    private static final class Recording implements ScopeContributor {
        private final String tag;
        private final List<String> log;

        Recording(String tag, List<String> log) {
            this.tag = tag;
            this.log = log;
        }

        @Override
        public List<Name> getClassNames(ClassDescriptor thisDescriptor) {
            return Collections.singletonList(Name.identifier(tag));
        }

        @Override
        public void addClassifiers(ClassDescriptor thisDescriptor, List<ClassConstructorDescriptor> result) {
            log.add(tag + " classifiers");
        }

        @Override
        public void addFunctionsByName(ClassDescriptor thisDescriptor, Name name, Collection<SimpleFunctionDescriptor> result) {
            // The log entry is the tag, a space and the name, so a call for f on contributor b
            // logs "b f".
            log.add(tag + " " + name);
        }

        @Override
        public void addPropertiesByName(ClassDescriptor thisDescriptor, Name name, Collection<SimpleFunctionDescriptor> result) {
            log.add(tag + " " + name);
        }

        @Override
        public List<Name> getVariableNames(ClassDescriptor thisDescriptor) {
            // Reuses the class names, so the composite gives [a, b] for variable names as well.
            return getClassNames(thisDescriptor);
        }
    }
}
