package com.rentaria.elevate.mobile.utils.rx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.functions.Func2;

/**
 * Merge one collection to the other, using the 1st one, as a container. Creates new, if the 1st one is null
 * @param <E>
 * @param <C>
 */
public class CollectionMergeFunc<E, C extends Collection<E>>  implements Func2<List<E>, C, List<E>> {

    /**
     * Mutates and returns the accumulator itself; with a reduce seed, later items append to that
     * same list. A null nextCollection fails in addAll.
     */
    @Override
    public List<E> call(List<E> accumulator, C nextCollection) {
        if (accumulator == null) {
            accumulator = new ArrayList<>();
        }
        accumulator.addAll(nextCollection);

        return accumulator;
    }
}
