package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Container that is aware of dependencies between different components.
 */
public final class ComponentRuntime extends AbstractComponentContainer {
    private final EventBus eventBus;
    private final List<Component<?>> components;
    private final Map<Class<?>, Lazy<?>> providers = new HashMap<>();
    private final Map<Class<?>, Set<Lazy<?>>> setProviders = new HashMap<>();

    public ComponentRuntime(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArr) {
        this.eventBus = new EventBus(executor);
        final List arrayList = new ArrayList();
        // The event bus is registered as a component under its own class and the two interfaces it
        // implements, so other components can depend on it.
        arrayList.add(Component.of(this.eventBus, EventBus.class, com.google.firebase.events.Subscriber.class, com.google.firebase.events.Publisher.class));
        for (ComponentRegistrar components : iterable) {
            arrayList.addAll(components.getComponents());
        }
        List list = arrayList;
        Collections.addAll(list, componentArr);
        CycleDetector.detect(list);
        this.components = Collections.unmodifiableList(list);
        // Every component is registered before validation runs, so the order of components does
        // not matter for dependency checks.
        for (Component component : this.components) {
            register(component);
        }
        validateDependencies();
    }

    private void validateDependencies() {
        for (Component<?> component : this.components) {
            for (Dependency dependency : component.getDependencies()) {
                // Only required dependencies are checked; optional ones may stay unregistered.
                if (dependency.isRequired() && !this.providers.containsKey(dependency.getInterface())) {
                    throw new DependencyException(
                            String.format("Unsatisfied dependency for component %s: %s", new Object[]{component, dependency.getInterface()}));
                }
            }
        }
    }

    private <T> void register(Component<T> component) {
        // One provider object is shared by all interfaces of the component.
        Lazy<T> provider = new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this)));
        for (Class providedInterface : component.getProvidedInterfaces()) {
            // A later component providing the same interface replaces the earlier entry, so
            // components passed directly to the constructor win over those from registrars.
            if (component.isValue()) {
                this.providers.put(providedInterface, provider);
            } else {
                // Set components (Component.intoSet) only contribute to setOf for their interface.
                if (!this.setProviders.containsKey(providedInterface)) {
                    this.setProviders.put(providedInterface, new HashSet<Lazy<?>>());
                }
                this.setProviders.get(providedInterface).add(provider);
            }
        }
    }

    @Override
    public final Object get(Class cls) {
        return super.get(cls);
    }

    /**
     * Components marked eager only for the default app are created only when z is true. Events
     * published before this point stay queued until the drain below.
     */
    public final void initializeEagerComponents(boolean z) {
        for (Component component : this.components) {
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && z)) {
                get((Class) component.getProvidedInterfaces().iterator().next());
            }
        }
        this.eventBus.drainPendingEvents();
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull(cls, "Null interface requested.");
        // Returns null for an interface that no component provides.
        return (Provider<T>) this.providers.get(cls);
    }

    /**
     * The set holds one instance of every set component providing the interface; it is built on
     * the first get and is empty when there is none.
     */
    @Override
    public final <T> Provider<Set<T>> setOfProvider(Class<T> cls) {
        final Set<Lazy<?>> lazies = this.setProviders.containsKey(cls) ? this.setProviders.get(cls) : Collections.<Lazy<?>>emptySet();
        return new Lazy<>(() -> {
            Set<T> set = new HashSet<>();
            for (Lazy<?> lazy : lazies) {
                set.add((T) lazy.get());
            }
            return Collections.unmodifiableSet(set);
        });
    }
}
