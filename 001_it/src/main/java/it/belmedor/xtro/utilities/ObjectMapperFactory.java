/*
 * Builds the application's shared Jackson ObjectMapper and exposes it through a single factory
 * object. The mapper leaves out null properties, supports java.time types, writes dates as
 * ISO-8601 text instead of numeric timestamps, ignores unknown JSON properties, and writes
 * self-references as null instead of failing. On reading, every String is trimmed, and a blank
 * String becomes null. getInstance and getMapper always return the same mapper, while create
 * builds a new one on each call.
 */
package it.belmedor.xtro.utilities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class ObjectMapperFactory {

  private static final ObjectMapperFactory instance = new ObjectMapperFactory();

  /**
   * Initialised when the single instance is constructed; the constructor is private and only that
   * one object exists, so every getMapper call returns this same mapper.
   */
  private final ObjectMapper mapper = create();

  private ObjectMapperFactory() {}

  public static ObjectMapperFactory getInstance() {
    return instance;
  }

  public ObjectMapper getMapper() {
    return mapper;
  }

  /**
   * Each call returns a new, separately configured mapper, so changes made to one do not affect
   * the shared mapper from getMapper.
   */
  public static ObjectMapper create() {
    ObjectMapper objectMapper = JsonMapper.builder()
      .defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
      .addModule(new JavaTimeModule())
      .addModule(new StringStripModule())
      .build();

    // Timestamps as ISO8601
    objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    // Don't explode when finding unknown properties.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Don't fail on self-references.
    objectMapper.disable(SerializationFeature.FAIL_ON_SELF_REFERENCES);
    // Write null for self-references.
    objectMapper.enable (SerializationFeature.WRITE_SELF_REFERENCES_AS_NULL);

    return objectMapper;
  }

  /**
   * Registers StringStripDeserializer for String.class, which replaces Jackson's default String
   * handling for every String-typed value this mapper reads.
   */
  static class StringStripModule extends SimpleModule {
    @Override public void setupModule(SetupContext context) {
      super.setupModule(context);

      SimpleDeserializers desers = new SimpleDeserializers();

      desers.addDeserializer(String.class, StringStripDeserializer.INSTANCE);

      context.addDeserializers(desers);
    }

    static private class StringStripDeserializer extends StringDeserializer {

      public static final StringStripDeserializer INSTANCE = new StringStripDeserializer();

      /**
       * Strips empty Strings to null.
       * Strips trailing and leading whitespace.
       */
      @Override
      public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String value = super.deserialize(parser, context);
        // trimToNull trims leading and trailing whitespace and turns an empty result into null: "
        // Bob " gives "Bob", while "   " and "" give null, and a null value stays null.
        return StringUtils.trimToNull(value);
      }
    }
  }

}
