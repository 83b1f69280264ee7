/*
 * Generic contract for a check that returns a list of results each time it runs.
 */
package com.ralsatra.keliu.check.base;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public abstract class BaseCheck<T> {
    public abstract List<T> check();
}
