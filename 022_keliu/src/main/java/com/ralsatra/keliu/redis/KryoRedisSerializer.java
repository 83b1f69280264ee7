/*
 * Converts Redis values to and from bytes with Kryo, writing each object's class alongside it so
 * reads need no target type. Serialization turns null or any failure into an empty array.
 * Deserialization tries a per-thread Kryo, then a second per-thread Kryo, then decodes the bytes
 * as a plain string.
 */
package com.ralsatra.keliu.redis;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * description: kryo序列化
 */
public class KryoRedisSerializer<T> implements RedisSerializer<T> {

    Logger logger = LoggerFactory.getLogger(KryoRedisSerializer.class);

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Kryo instances are not thread-safe, so each thread gets its own; the primary and fallback
     * configurations live in separate thread-locals.
     */
    private final static ThreadLocal<Kryo> kryos = ThreadLocal.withInitial(Kryo::new);
    private final static ThreadLocal<Kryo> oldkryos = ThreadLocal.withInitial(Kryo::new);

    @Override
    public byte[] serialize(T t) throws SerializationException {
        byte [] rv = EMPTY_BYTE_ARRAY;
        if(t==null){
            return rv;
        }
        Kryo kryo = kryos.get();
        // Set on every call so the reused per-thread instance always writes with references off
        // and accepts unregistered classes.
        kryo.setReferences(false);
        kryo.setRegistrationRequired(false);
        try(ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Output output = new Output(baos);) {
            kryo.writeClassAndObject(output, t);
            output.flush();
            rv = baos.toByteArray();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            // A failed write yields an empty array, which deserialize reads back as null.
            return EMPTY_BYTE_ARRAY;
        }
        return rv;
    }

    RedisSerializer<String> stringSerializer = new StringRedisSerializer();
    Pattern pattern = Pattern.compile("[0-9]*");

    @Override
    public T deserialize(byte[] bytes) throws SerializationException {
        if(bytes!=null && bytes.length>0){
            Kryo kryo = kryos.get();
            kryo.setReferences(false);
            kryo.setRegistrationRequired(false);
            try (Input input = new Input(bytes)) {
                return (T) kryo.readClassAndObject(input);
            } catch (Exception ex) {
                // fall back to the older kryo configuration, then to a plain string
                kryo = oldkryos.get();
                kryo.setReferences(false);
                // The fallback instance registers Object before reading the same bytes a second
                // time.
                kryo.register(Object.class);
                try(Input input1 = new Input(bytes)){
                    return (T)kryo.readClassAndObject(input1);
                }catch (Exception ex1){
                    String result = stringSerializer.deserialize(bytes);
                    // matches() needs the whole string to be digits, so "12345" returns without
                    // logging while "abc" logs the first Kryo error.
                    Matcher isNum = pattern.matcher(result);
                    if(!isNum.matches()){
                        logger.error("kryo序列化失败:",ex);
                    }
                    return (T) result;
                }
            }
        }
        // Null or empty bytes give null, matching serialize's empty array for a null value.
        return null;
    }
}
