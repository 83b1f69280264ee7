/*
 * Contract that returns the persons matching a given person under the given parameters, and may
 * throw any Exception.
 */
package com.ralsatra.keliu.match;

import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;

import java.util.List;

public interface MatchService {
    List<Person> match(Person person, MatchParam matchParam) throws Exception;
}
