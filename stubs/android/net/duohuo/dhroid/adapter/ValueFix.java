// Stand-in for the dhroid framework: the value-fixer interface that the app binds an implementation to in IocContainer.
package net.duohuo.dhroid.adapter;

public interface ValueFix {
}
