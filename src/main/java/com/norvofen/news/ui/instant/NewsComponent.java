/*
 * Row item contract: each component supplies the part definition that renders it.
 */
package com.norvofen.news.ui.instant;

import com.norvofen.library.multirow.PartDefinition;

public interface NewsComponent<P extends PartDefinition<NewsComponent>> {
    P getPartDefinition();
}
