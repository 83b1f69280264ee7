package com.ralsatra.keliu.model;

import java.util.List;

/**
 * Reply of the algorithm server's getVerifiedPersonDetails: the re-identified persons of one index
 * range (the reply's other fields are not used).
 */
public class GetVerifiedPersonDetail {

    private List<Person> persons;

    public List<Person> getPersons() {
        return persons;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }
}
