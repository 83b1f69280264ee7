package com.ralsatra.keliu.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One batch (a group arriving together) of an analysis reply: the persons in it.
 */
@Getter
@Setter
@ToString
public class BatchPerson {
    private List<Person> persons;
}
