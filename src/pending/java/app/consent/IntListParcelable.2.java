// Left out of src/main/java/app/consent/IntListParcelable.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 46
            int listHeader = AppContext.beginHeader(parcel, 1);
            int size = list.size();
            // Size comes first so the reader knows how many ints follow.
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                parcel.writeInt(((Integer) list.get(index)).intValue());
