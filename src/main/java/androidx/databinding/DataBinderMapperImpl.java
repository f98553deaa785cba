package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates. The nubicam mapper brings the nubishop and
 * base adapters mappers through its collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welsalio.nubicam.DataBinderMapperImpl());
  }
}
