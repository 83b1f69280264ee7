/*
 * Declares the shared REST routes for a resource of type T: list all, filtered query, delete by
 * id, create and update. Subclasses supply the base path and the method bodies.
 */
package com.ralsatra.keliu.controller;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class BaseController<T> {
    @ResponseBody
    @GetMapping("")
    abstract Object getAll();

    /**
     * T carries no annotation here, so Spring fills it from query parameters such as ?name=a
     * rather than from the request body.
     */
    @ResponseBody
    @GetMapping("/page")
    abstract Object getBy(T item);

    @ResponseBody
    @DeleteMapping("/{id}")
    abstract Object deleteById(@PathVariable("id") Integer id);

    @ResponseBody
    @PostMapping
    abstract Object add(@RequestBody T item);

    @ResponseBody
    @PutMapping("/{id}")
    abstract Object update(@PathVariable("id") Integer id, @RequestBody T item);

}
