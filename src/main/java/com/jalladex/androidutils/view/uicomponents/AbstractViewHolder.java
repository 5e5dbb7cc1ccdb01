package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public abstract class AbstractViewHolder<C, T> {

	protected abstract int getLayoutResId();

	protected abstract View inflateView(C container, ViewGroup parent);

	protected abstract void setViewHolderContent(T content);
	
	public final View rootView;
	
	public AbstractViewHolder(C container, ViewGroup parent) {
		// Called from this constructor before any subclass field is initialised, so inflateView
		// overrides must not rely on their own fields.
		rootView = inflateView(container, parent);
		// getViewHolder recovers the holder from a recycled view through this tag.
		rootView.setTag(this);
	}

	protected static <C, T, V extends AbstractViewHolder<C, T>> V getViewHolder(Class<V> viewHolderClass, C container, ViewGroup parent, View convertView, T content) {
		if (convertView == null) {
			try {
				// Creates a view holder through its (container, parent) constructor
				@SuppressWarnings("unchecked")
				Constructor<V>[] allDeclaredConstructors = (Constructor<V>[]) viewHolderClass.getDeclaredConstructors();
				
				Constructor<V> viewHolderConstructor = null;
				for (Constructor<V> declaredConstructor : allDeclaredConstructors) {
					if (declaredConstructor == null)
						continue;
					
					Class<?>[] parameterTypes = declaredConstructor.getParameterTypes();
					// Non-static inner classes carry an extra implicit outer-instance parameter,
					// so they never match here.
					if (parameterTypes.length != 2)
						continue;
					
					// The first parameter must accept the container's runtime class; a null
					// container throws and yields null.
					if (parameterTypes[0].isAssignableFrom(container.getClass()) && parameterTypes[1].isAssignableFrom(ViewGroup.class)) {
						viewHolderConstructor = declaredConstructor;
						
						if (!viewHolderConstructor.isAccessible()) {
							// Lets private or package-private constructors be used.
							viewHolderConstructor.setAccessible(true);
						}
						
						break;
					}
				}
				
				V result = viewHolderConstructor.newInstance(container, parent);
				result.setViewHolderContent(content);
				return result;
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// Reuses the returned object
			@SuppressWarnings("unchecked")
			V result = (V) convertView.getTag();
			result.setViewHolderContent(content);
			return result;
		}
	}
	
	/**
	 * Will either return a instance of the specific view holder for the view we are trying to get,
	 * Otherwise it will return a newly allocated one (w/ the returned root view inflated).
	 * Note that this method will ONLY work for view holders that have two constructor parameters.
	 * @return the rootView associated to the view holder
	 */
	public static <C, T, V extends AbstractViewHolder<C, T>> View getViewHolderRootView(Class<V> viewHolderClass, C container, ViewGroup parent, View convertView, T content) {
		return AbstractViewHolder.<C, T, V>getViewHolder(viewHolderClass, container, parent, convertView, content).rootView;
	}
	
}
