/*
 * Its constructor does the whole job: one addMapper call with a new instance of the app's mapper
 * of the same simple name.
 */
package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding build step generates: DataBindingUtil's
 * entry mapper, which hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new mobile.expert.app.DataBinderMapperImpl());
    }
}
