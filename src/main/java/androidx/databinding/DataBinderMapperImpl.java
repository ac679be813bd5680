/*
 * Gives DataBindingUtil one merged mapper list that holds only MedicalRequestDataBinderMapper,
 * added once by the package-private constructor.
 */
package androidx.databinding;

import app.bridarix.com.e4e.MedicalRequestDataBinderMapper;

/**
 * The app's mapper list that DataBindingUtil loads by this name (the data binding compiler writes it in a build
 * that runs it).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new MedicalRequestDataBinderMapper());
    }
}
