/*
 * Base for view models that make one kind of request. Subclasses supply the endpoint, parameter
 * map and repository, and fetchData passes them to the repository's doAction.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;

import java.util.HashMap;

public abstract class BaseViewModel<T> extends ViewModel {
    private BaseRepository<T> baseRepo;
    private LiveData<DataResource<T>> result;

    public BaseViewModel() {
        // makeRepo runs inside this constructor, before subclass fields are initialized, so
        // implementations must not depend on their own instance fields.
        baseRepo = makeRepo();
    }

    abstract BaseRepository<T> makeRepo();

    public void fetchData(String... params) {
        result = baseRepo.doAction(makeParams(params), getUrl());
    }

    public LiveData<DataResource<T>> getResult() {
        // Returns the repository's data field rather than the result stored by fetchData.
        return baseRepo.data;
    }

    abstract String getUrl();

    abstract HashMap<String, Object> makeParams(String... params);
}
